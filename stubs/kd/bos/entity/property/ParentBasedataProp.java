// Stand-in for the Kingdee Cosmic platform: the parent property of a tree of base data, with its long number separator.
package kd.bos.entity.property;

public class ParentBasedataProp extends GroupProp {

    private final String longNumberDLM;

    public ParentBasedataProp(String longNumberDLM) {
        this.longNumberDLM = longNumberDLM;
    }

    public String getLongNumberDLM() {
        return longNumberDLM;
    }
}
