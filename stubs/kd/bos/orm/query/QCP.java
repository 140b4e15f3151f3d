// Stand-in for the Kingdee Cosmic platform: compare operators of a filter.
package kd.bos.orm.query;

public final class QCP {

    public static final String equals = "=";
}
