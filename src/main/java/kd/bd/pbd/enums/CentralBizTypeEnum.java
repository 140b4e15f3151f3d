/*
 * Maps each business type code, from "1" to "3", to a display name taken from its
 * MultiLangEnumBridge, and resolves a code back to that name.
 */
package kd.bd.pbd.enums;

import kd.bos.dataentity.utils.StringUtils;

public enum CentralBizTypeEnum {

	UN_LIMIT("1", new MultiLangEnumBridge("不限", "CentralBizTypeEnum_0", "bd-pbd-common")),
	
	SRC_TYPE("2", new MultiLangEnumBridge("寻源", "CentralBizTypeEnum_1", "bd-pbd-common")),

	PURCHASE_TYPE("3", new MultiLangEnumBridge("采购执行", "CentralBizTypeEnum_2", "bd-pbd-common"));

	private String val;
	private MultiLangEnumBridge bridge = null;

	public String getVal() {
		return this.val;
	}

	public String getName() {
		// Returns an empty string instead of failing when no bridge is set.
		if (bridge == null) {
			return "";
		}
		return bridge.loadKDString();
	}
	
	/**
	 * Scans the constants in order: "2" yields SRC_TYPE's name, and an unknown code such as "9"
	 * yields an empty string.
	 */
	public static String getNameByValue(String val) {
		for (CentralBizTypeEnum value : CentralBizTypeEnum.values()) {
			if (StringUtils.equals(value.val, val)) {
				return value.getName();
			}
		}
		return "";
	}

	private CentralBizTypeEnum(String val, MultiLangEnumBridge bridge) {
		this.val = val;
		this.bridge = bridge;
	}

}
