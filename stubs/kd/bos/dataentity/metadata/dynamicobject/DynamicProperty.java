// Stand-in for the Kingdee Cosmic platform: a property of an entity type.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
}
