// Stand-in for the Kingdee Cosmic platform: the control plug-in of a base-data entity.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public interface IBaseDataCtrlPlugin {

    QFilter getExtendOrgQFilter();
}
