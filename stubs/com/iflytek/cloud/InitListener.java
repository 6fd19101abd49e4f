// Stand-in for the iFlytek speech SDK's init callback (no registry serves it).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
