package com.yunos.fotasdk.api;

import com.yunos.fotasdk.model.FotaRootXmlInfo;

import java.util.Map;

/**
 * Fetches update XML from a remote server and parses it into a FotaRootXmlInfo.
 */
public interface IOsUpdateXmlService {
	
	/**
	 * 从xml中的到升级数据实体
	 * 
	 * @return FotaRootXmlInfo 返回类型
	 */
	public FotaRootXmlInfo getUpdateInfoFromXml(String requestPostBody);
	
	/**
	 * 
	 * 从远程得到http的请求的Xml
	 * 
	 * @return String 返回类型
	 */
	public String getXmlFromRemote(String osName,Map<String,String> clientParamsMap)	throws Exception;
	
	/**
	 * 
	 * 直接从远程获得升级数据实体
	 *  
	 * @return FotaRootXmlInfo 返回类型
	 */
	public FotaRootXmlInfo getUpdateInfoFromRemote(String osName,Map<String,String> clientParamsMap)	throws Exception;
}
