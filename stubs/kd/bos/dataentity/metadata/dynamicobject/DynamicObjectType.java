// Stand-in for the Kingdee Cosmic platform: an entity type, its name and properties.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

public class DynamicObjectType {

    private final String name;
    private final Map<String, DynamicProperty> properties = new HashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addProperty(String name, DynamicProperty property) {
        properties.put(name, property);
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }
}
