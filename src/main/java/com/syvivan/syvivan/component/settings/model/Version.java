package com.syvivan.syvivan.component.settings.model;

/**
 * The installed version name and the result of the last update check.
 */
public class Version {

	private String version;
	private boolean versionCheck;
	private boolean update;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isVersionCheck() {
		return versionCheck;
	}

	public void setVersionCheck(boolean versionCheck) {
		this.versionCheck = versionCheck;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}
}
