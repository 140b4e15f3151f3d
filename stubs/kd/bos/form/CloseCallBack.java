// Stand-in for the Kingdee Cosmic platform: what a form calls back when it closes.
package kd.bos.form;

public class CloseCallBack {
}
