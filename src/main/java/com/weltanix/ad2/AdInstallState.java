package com.weltanix.ad2;

/**
 * Description: 应用安装状态。
 */
public enum AdInstallState {
	
	//没有安装。
	noInstall, 
	//已安装。
	Install
}
