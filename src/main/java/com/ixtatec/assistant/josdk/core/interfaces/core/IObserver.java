/*
 * Callback contract that receives either a keyed Bundle notification or an arbitrary object.
 */
package com.ixtatec.assistant.josdk.core.interfaces.core;

import android.os.Bundle;

public interface IObserver {
	public void observer(int key, Bundle bundle);
   
	// 扩展实现
	public void observer(Object object);
}
