package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.sdk.proto.PBSDKTransfer;

public final class SDKProtoHeaderBuilder
{
  private HarvestConfig agent;

  public SDKProtoHeaderBuilder(HarvestConfig paramHarvestConfig)
  {
    this.agent = paramHarvestConfig;
  }

  public final PBSDKTransfer.SDKProtoHeader.Builder buildSDKProtoHeader()
  {
    PBSDKTransfer.SDKProtoHeader.Builder localBuilder = PBSDKTransfer.SDKProtoHeader.newBuilder();
    localBuilder.setAppid(this.agent.getAppConfig().getAppId());
    localBuilder.setAppVersion(this.agent.getAppInfo().getAppVersion());
    localBuilder.setDeviceId(this.agent.getDeviceInfo().getDeviceId());
    localBuilder.setDeviceIp(this.agent.getNetworkState().getDeviceIp());
    return localBuilder;
  }
}
