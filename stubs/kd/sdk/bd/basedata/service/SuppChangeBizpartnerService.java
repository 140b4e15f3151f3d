// Stand-in for the Kingdee Cosmic platform: the SDK service that checks SRM data before a supplier changes its business partner.
package kd.sdk.bd.basedata.service;

import java.util.Map;
import java.util.Set;

public interface SuppChangeBizpartnerService {

    Set<Long> checkSrmDataReference(Map<Long, Long> checkDatas);
}
