// Stand-in for the Kingdee Cosmic platform: where a form is shown.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage
}
