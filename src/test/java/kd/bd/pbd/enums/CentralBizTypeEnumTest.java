/*
 * Checks CentralBizTypeEnum's values and names, and that getNameByValue gives "" rather than null
 * for an unknown value such as "9".
 */
package kd.bd.pbd.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CentralBizTypeEnumTest {

    @Test
    void valuesAndNames() {
        assertEquals("2", CentralBizTypeEnum.SRC_TYPE.getVal());
        assertEquals("采购执行", CentralBizTypeEnum.PURCHASE_TYPE.getName());
        assertEquals("不限", CentralBizTypeEnum.getNameByValue("1"));
        assertEquals("寻源", CentralBizTypeEnum.getNameByValue("2"));
        assertEquals("", CentralBizTypeEnum.getNameByValue("9"));
    }
}
