/*
 * Holds a pipe's measurement settings: where and when it was measured, its dimensions, its
 * material, medium and coating properties, and electrical values. The constructor copies every
 * value from a settings bean except the owning group. The caller attaches the group through
 * setGroupDb before saving so LitePal can write the link. The group and project classes query
 * their associations, but here getGroupDb only returns the in-memory field. An instance loaded
 * from the database without eager loading therefore returns null from getGroupDb.
 */
package com.lorraren.pcmcomlib.db;

import com.lorraren.pcmcomlib.bean.PipeSettingsBean;

import org.litepal.crud.LitePalSupport;

// PCM 管道设置
@SuppressWarnings("unused")
public class PcmPipeSettingsDb extends LitePalSupport {

    /**
     * Many-to-one link to a group. Nothing here declares it non-null, unlike PcmAMeasurePointDb,
     * so a row can be saved without a group.
     */
    private PcmGroupDb groupDb;
    /**
     * Location, date and signal-start values are stored as free text exactly as the bean supplies
     * them; no parsing or format check happens here.
     */
    private String measure_location;
    private String measure_date;
    private String signal_start;
    private String measure_location_start;
    /**
     * Dimensions and soil resistance are floats copied unchanged, in whatever units the bean uses.
     */
    private float pipe_outside_diameter;
    private float pipe_thickness;
    private float soil_resistance;
    private String pipe_material;
    /**
     * Kept as a double while the material's other numeric value is a float. The float passed to
     * its setter is widened to double on assignment.
     */
    private double pipe_material_tsd;
    private float pipe_material_mp;
    private String medium_in_pipe;
    private float medium_in_pipe_tsd;
    private float medium_in_pipe_mp;
    /**
     * Coating: a name as text, followed by its thickness and two numeric properties.
     */
    private String erosion_resistant_coating;
    private float coating_thickness;
    private float coating_mp;
    private float coating_rdc;
    /**
     * Capacitance and resistance are stored as given; this class does not compute them from the
     * other fields.
     */
    private float pipe_capacitance;
    private float pipe_resistance;

    public PcmPipeSettingsDb() {}

    /**
     * The bean is read on the first line, so a null bean throws NullPointerException before any
     * field is set. No id is adopted, so a saved instance receives a fresh LitePal id.
     */
    public PcmPipeSettingsDb(PipeSettingsBean bean) {

        measure_location = bean.getMeasureLocation();
        measure_date = bean.getMeasureDate();
        signal_start = bean.getSignalStart();
        measure_location_start = bean.getMeasureLocationStart();
        pipe_outside_diameter = bean.getPipeOutsideDiameter();
        pipe_thickness = bean.getPipeThickness();
        soil_resistance = bean.getSoilResistance();
        pipe_material = bean.getPipeMaterial();
        pipe_material_tsd = bean.getPipeMaterialTsd();
        pipe_material_mp = bean.getPipeMaterialMp();
        medium_in_pipe = bean.getMediumInPipe();
        medium_in_pipe_tsd = bean.getMediumInPipeTsd();
        medium_in_pipe_mp = bean.getMediumInPipeMp();
        erosion_resistant_coating = bean.getErosionResistantCoating();
        coating_thickness = bean.getCoatingThickness();
        coating_mp = bean.getCoatingMp();
        coating_rdc = bean.getCoatingRdc();
        pipe_capacitance = bean.getPipeCapacitance();
        pipe_resistance = bean.getPipeResistance();
    }

    /**
     * Returns only what was set on this object; it does not query the database.
     */
    public PcmGroupDb getGroupDb() {
        return groupDb;
    }

    public void setGroupDb(PcmGroupDb groupDb) {
        this.groupDb = groupDb;
    }

    public String getMeasure_location() {
        return measure_location;
    }

    public void setMeasure_location(String measure_location) {
        this.measure_location = measure_location;
    }

    public String getMeasure_date() {
        return measure_date;
    }

    public void setMeasure_date(String measure_date) {
        this.measure_date = measure_date;
    }

    public String getSignal_start() {
        return signal_start;
    }

    public void setSignal_start(String signal_start) {
        this.signal_start = signal_start;
    }

    public String getMeasure_location_start() {
        return measure_location_start;
    }

    public void setMeasure_location_start(String measure_location_start) {
        this.measure_location_start = measure_location_start;
    }

    public float getPipe_outside_diameter() {
        return pipe_outside_diameter;
    }

    public void setPipe_outside_diameter(float pipe_outside_diameter) {
        this.pipe_outside_diameter = pipe_outside_diameter;
    }

    public float getPipe_thickness() {
        return pipe_thickness;
    }

    public void setPipe_thickness(float pipe_thickness) {
        this.pipe_thickness = pipe_thickness;
    }

    public float getSoil_resistance() {
        return soil_resistance;
    }

    public void setSoil_resistance(float soil_resistance) {
        this.soil_resistance = soil_resistance;
    }

    public String getPipe_material() {
        return pipe_material;
    }

    public void setPipe_material(String pipe_material) {
        this.pipe_material = pipe_material;
    }

    public double getPipe_material_tsd() {
        return pipe_material_tsd;
    }

    public void setPipe_material_tsd(float pipe_material_tsd) {
        this.pipe_material_tsd = pipe_material_tsd;
    }

    public float getPipe_material_mp() {
        return pipe_material_mp;
    }

    public void setPipe_material_mp(float pipe_material_mp) {
        this.pipe_material_mp = pipe_material_mp;
    }

    public String getMedium_in_pipe() {
        return medium_in_pipe;
    }

    public void setMedium_in_pipe(String medium_in_pipe) {
        this.medium_in_pipe = medium_in_pipe;
    }

    public String getErosion_resistant_coating() {
        return erosion_resistant_coating;
    }

    public void setErosion_resistant_coating(String erosion_resistant_coating) {
        this.erosion_resistant_coating = erosion_resistant_coating;
    }

    public float getCoating_thickness() {
        return coating_thickness;
    }

    public void setCoating_thickness(float coating_thickness) {
        this.coating_thickness = coating_thickness;
    }

    public float getCoating_mp() {
        return coating_mp;
    }

    public void setCoating_mp(float coating_mp) {
        this.coating_mp = coating_mp;
    }

    public float getCoating_rdc() {
        return coating_rdc;
    }

    public void setCoating_rdc(float coating_rdc) {
        this.coating_rdc = coating_rdc;
    }

    public float getPipe_capacitance() {
        return pipe_capacitance;
    }

    public void setPipe_capacitance(float pipe_capacitance) {
        this.pipe_capacitance = pipe_capacitance;
    }

    public float getPipe_resistance() {
        return pipe_resistance;
    }

    public void setPipe_resistance(float pipe_resistance) {
        this.pipe_resistance = pipe_resistance;
    }

    /**
     * Row id assigned by LitePal on save.
     */
    public long getId() {
        return getBaseObjId();
    }

    public float getMedium_in_pipe_tsd() {
        return medium_in_pipe_tsd;
    }

    public void setMedium_in_pipe_tsd(float medium_in_pipe_tsd) {
        this.medium_in_pipe_tsd = medium_in_pipe_tsd;
    }

    public float getMedium_in_pipe_mp() {
        return medium_in_pipe_mp;
    }

    public void setMedium_in_pipe_mp(float medium_in_pipe_mp) {
        this.medium_in_pipe_mp = medium_in_pipe_mp;
    }
}
