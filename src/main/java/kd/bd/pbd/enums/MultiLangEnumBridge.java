/*
 * Holds a default text, a resource ID and a system type, and passes all three to
 * ResManager.loadKDString with an empty argument array to get the text in the current language.
 */
package kd.bd.pbd.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举的多语言文本
 */
public class MultiLangEnumBridge {

	private String description;
	private String resourceID;
	private String systemType;

	public MultiLangEnumBridge(String description, String resourceID, String systemType) {
		this.description = description;
		this.resourceID = resourceID;
		this.systemType = systemType;
	}

	public String loadKDString() {
		return ResManager.loadKDString(description, resourceID, systemType, new Object[0]);
	}
}
