/*
 * Joins fields in call order with a separator ("|" by default): "a" followed by appendRaw("b")
 * gives "a|b". getJson returns that text Base64-encoded and ignores its key.
 */
package com.dorrolin.androidClient.sdkevent;

class JsonUtil {
	
	
	private String gRaw;
	private String gSeperator;
	
	protected JsonUtil(String raw){
		gRaw=raw;
		gSeperator="|";
	}
	
	protected JsonUtil setSeperator(String seperator){
		gSeperator=seperator;
		return this;
	}
	
	protected JsonUtil appendRaw(String string){
		gRaw=gRaw+gSeperator+string;
		return this;
	}
	
	protected String finish(){
		return gRaw;
	}
		
	protected String getJson(String key){		
		String result="getJson Fail";
		
		try{
		
			result=Base64Util.encodeBase64(gRaw);
		}
		catch(Exception e){
			
		}
		
		return result;
	}
}
