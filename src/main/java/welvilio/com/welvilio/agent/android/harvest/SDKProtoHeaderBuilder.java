/*
 * Builds a transfer-protocol header from the harvest configuration: app id, app version, device id
 * and device IP. Each call reads these values fresh into a new builder, so a configuration change
 * shows up in the next header.
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.sdk.proto.PBSDKTransfer;

public final class SDKProtoHeaderBuilder
{
  private HarvestConfig harvestConfig;

  public SDKProtoHeaderBuilder(HarvestConfig harvestConfig)
  {
    this.harvestConfig = harvestConfig;
  }

  public final PBSDKTransfer.SDKProtoHeader.Builder buildSDKProtoHeader()
  {
    PBSDKTransfer.SDKProtoHeader.Builder localBuilder = PBSDKTransfer.SDKProtoHeader.newBuilder();
    localBuilder.setAppid(this.harvestConfig.getAppConfig().getAppId());
    localBuilder.setAppVersion(this.harvestConfig.getAppInfo().getAppVersion());
    localBuilder.setDeviceId(this.harvestConfig.getDeviceInfo().getDeviceId());
    localBuilder.setDeviceIp(this.harvestConfig.getNetworkState().getDeviceIp());
    return localBuilder;
  }
}
