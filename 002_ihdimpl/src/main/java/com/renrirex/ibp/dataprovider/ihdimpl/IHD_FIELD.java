/*
 * Pairs each IHD field constant with a lowercase string name, set once in the constructor and read
 * back through getFieldName.
 */
package com.renrirex.ibp.dataprovider.ihdimpl;

enum IHD_FIELD {
    IHD_FIELD_VALUE("value"),
    IHD_FIELD_TIME("timestamp"),
    IHD_FIELD_QUALITY("quality"),
    IHD_FIELD_DESC("desc"),
    IHD_FIELD_ALARMTEST1("alarmtest1"),
    IHD_FIELD_ALARMTEST2("alarmtest2"),
    IHD_FIELD_ALARMTEST3("alarmtest3"),
    IHD_FIELD_ALARMTEST4("alarmtest4");

    /**
     * Final, so each constant's name stays fixed after the enum loads.
     */
    private final String fieldName;

    private IHD_FIELD(String name) {
        this.fieldName = name;
    }

    public String getFieldName() {
        return this.fieldName;
    }
}
