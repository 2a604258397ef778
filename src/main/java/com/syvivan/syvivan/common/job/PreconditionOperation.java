package com.syvivan.syvivan.common.job;

import com.syvivan.syvivan.common.util.LoggingUtils;

public class PreconditionOperation {
	/**
	 * The base version always passes.
	 */
	public boolean perform(){
		return true;
	}

	public void log(Object obj) {
		// A null object is logged as ":(".
		LoggingUtils.error(this.getClass().getName(), String.format("*** %s ***", obj==null?":(":obj.toString()));
	}
}
