/*
 * Declares the CUUID steps as methods; isDeviceActivated returns true, so initCuuid returns at
 * once, and both getters return null.
 */
package com.yunos.wear.sdk.cuuid;

public class CuuidManager {
	public void initCuuid(){
		if(isDeviceActivated())//已经激活了
			return;
	}

	public boolean isDeviceActivated(){//判断是否激活了,是否已经同步过了cuuid等信息
		return true;
	}
	public String getDeviceInfo(){//获取手表端信息
		return null;
	}
	public String getCuuidFromServer(){//获取Cuuid ------->返回 String:Cuuid
		return null;
	}
	public void sendCuuidToDevice(){//同步Cuuid到手表端

	}
	public void activateDevice(){//激活手表端

	}
}
