package app.common.params;

import java.util.LinkedHashMap;

/**
 * Named values kept in the order they were put; toString gives "{name=value, ...}".
 */
public class ParamMap extends LinkedHashMap<String, Object> {
}
