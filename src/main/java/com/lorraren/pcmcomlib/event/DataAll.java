/*
 * Holds one snapshot of the whole measuring state. It keeps the settings, the start flag, the
 * display-ready multi-parameter and current objects, and the parsed records they came from. Every
 * field starts null and is filled only through its setter, so callers must null-check before
 * reading.
 */
package com.lorraren.pcmcomlib.event;

public class DataAll {
    private MeasureSettings settings;

    /**
     * Boxed Boolean, so there are three states: null until set, then true or false.
     */
    private Boolean startMeasure;
    /**
     * Display forms built from the parsed records, as opposed to the His fields below, which keep
     * the parsed records themselves.
     */
    private MultiMeasureShow multiMeasure;
    private ElectricMeasureShow electricMeasure;

    private MultiMeasure multiMeasureHis;
    private ElectricMeasure electricMeasureHis;


    public MeasureSettings getSettings() {
        return settings;
    }

    public void setSettings(MeasureSettings settings) {
        this.settings = settings;
    }

    public Boolean getStartMeasure() {
        return startMeasure;
    }

    public void setStartMeasure(Boolean startMeasure) {
        this.startMeasure = startMeasure;
    }

    public MultiMeasureShow getMultiMeasure() {
        return multiMeasure;
    }

    public void setMultiMeasure(MultiMeasureShow multiMeasure) {
        this.multiMeasure = multiMeasure;
    }

    public ElectricMeasureShow getElectricMeasure() {
        return electricMeasure;
    }

    public void setElectricMeasure(ElectricMeasureShow electricMeasure) {
        this.electricMeasure = electricMeasure;
    }

    public MultiMeasure getMultiMeasureHis() {
        return multiMeasureHis;
    }

    public void setMultiMeasureHis(MultiMeasure multiMeasureHis) {
        this.multiMeasureHis = multiMeasureHis;
    }

    public ElectricMeasure getElectricMeasureHis() {
        return electricMeasureHis;
    }

    public void setElectricMeasureHis(ElectricMeasure electricMeasureHis) {
        this.electricMeasureHis = electricMeasureHis;
    }
}
