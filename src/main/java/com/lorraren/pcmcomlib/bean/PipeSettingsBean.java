/*
 * Holds the pipe and environment parameters for a survey. These are text fields for where and when
 * measuring happened, numeric pipe dimensions and soil resistance, and the chosen pipe material,
 * medium and coating, each paired with a matched numeric value. The bean can start empty or be
 * copied from a PcmPipeSettingsDb row. No value is checked or derived here, so each setter stores
 * what it is given.
 */
package com.lorraren.pcmcomlib.bean;

import com.lorraren.pcmcomlib.db.PcmPipeSettingsDb;

public class PipeSettingsBean {

    //计量位置
    private String measureLocation;
    //计量日期
    private String measureDate;
    //信号开始点
    private String signalStart;
    //开始点计量位置
    private String measureLocationStart;
    //管道外径
    private float  pipeOutsideDiameter;
    //钢管壁厚
    private float  pipeThickness;
    //土壤电阻率
    private float  soilResistance;
    //管道材料
    private String pipeMaterial;
    //根据管道材料匹配的特征阻抗
    private float  pipeMaterialMp;
    //管内介质
    private String mediumInPipe;
    //管内介质特征阻抗计算值
    private float  mediumInPipeTsd;
    //根据管内介质特征阻抗计算值匹配的管内介质
    private float  mediumInPipeMp;
    //防腐层功能
    private String erosionResistantCoating;
    //根据防腐层功能匹配的阻抗
    private float  coatingMp;
    //防腐层每平方米绝缘电阻
    private float  coatingRdc;
    //钢管管道每米电容
    private float  pipeCapacitance;
    //钢管管道每米电阻
    private float  pipeResistance;

    /**
     * Unlike the other numeric settings this one is a double, and the database constructor does
     * not fill it.
     */
    public double getPipeMaterialTsd() {
        return pipeMaterialTsd;
    }

    public void setPipeMaterialTsd(double pipeMaterialTsd) {
        this.pipeMaterialTsd = pipeMaterialTsd;
    }

    //特征阻抗
    private double  pipeMaterialTsd;


    /**
     * All strings start null and all numbers start at 0.
     */
    public PipeSettingsBean(){

    }

    /**
     * Copies the stored columns one to one without conversion. pipeMaterialTsd, mediumInPipeTsd
     * and coatingThickness are not read from the row and stay 0.
     */
    public PipeSettingsBean(PcmPipeSettingsDb pipeSettingsDb){
        measureLocation = pipeSettingsDb.getMeasure_location();
        measureDate = pipeSettingsDb.getMeasure_date();
        signalStart = pipeSettingsDb.getSignal_start();
        measureLocationStart = pipeSettingsDb.getMeasure_location_start();
        pipeOutsideDiameter = pipeSettingsDb.getPipe_outside_diameter();
        pipeThickness = pipeSettingsDb.getPipe_thickness();
        soilResistance = pipeSettingsDb.getSoil_resistance();
        pipeMaterial = pipeSettingsDb.getPipe_material();
        pipeMaterialMp = pipeSettingsDb.getPipe_material_mp();
        mediumInPipe = pipeSettingsDb.getMedium_in_pipe();
        mediumInPipeMp = pipeSettingsDb.getMedium_in_pipe_mp();
        erosionResistantCoating = pipeSettingsDb.getErosion_resistant_coating() ;
        coatingMp = pipeSettingsDb.getCoating_mp();
        coatingRdc = pipeSettingsDb.getCoating_rdc();
        pipeCapacitance = pipeSettingsDb.getPipe_capacitance();
        pipeResistance = pipeSettingsDb.getPipe_resistance();
    }

    /**
     * Holds 0 until setMediumInPipeTsd is called, since no constructor assigns it.
     */
    public float getMediumInPipeTsd() {
        return mediumInPipeTsd;
    }

    public void setMediumInPipeTsd(float mediumInPipeTsd) {
        this.mediumInPipeTsd = mediumInPipeTsd;
    }

    public String getMeasureLocation() {
        return measureLocation;
    }

    public void setMeasureLocation(String measureLocation) {
        this.measureLocation = measureLocation;
    }

    public String getMeasureDate() {
        return measureDate;
    }

    public void setMeasureDate(String measureDate) {
        this.measureDate = measureDate;
    }

    public String getSignalStart() {
        return signalStart;
    }

    public void setSignalStart(String signalStart) {
        this.signalStart = signalStart;
    }

    public String getMeasureLocationStart() {
        return measureLocationStart;
    }

    public void setMeasureLocationStart(String measureLocationStart) {
        this.measureLocationStart = measureLocationStart;
    }

    public float getPipeOutsideDiameter() {
        return pipeOutsideDiameter;
    }

    public void setPipeOutsideDiameter(float pipeOutsideDiameter) {
        this.pipeOutsideDiameter = pipeOutsideDiameter;
    }

    public float getPipeThickness() {
        return pipeThickness;
    }

    public void setPipeThickness(float pipeThickness) {
        this.pipeThickness = pipeThickness;
    }

    public float getSoilResistance() {
        return soilResistance;
    }

    public void setSoilResistance(float soilResistance) {
        this.soilResistance = soilResistance;
    }

    public String getPipeMaterial() {
        return pipeMaterial;
    }

    /**
     * Stores only the text; the matched pipeMaterialMp is a separate field and this call leaves it
     * unchanged.
     */
    public void setPipeMaterial(String pipeMaterial) {
        this.pipeMaterial = pipeMaterial;
    }

    public float getPipeMaterialMp() {
        return pipeMaterialMp;
    }

    public void setPipeMaterialMp(float pipeMaterialMp) {
        this.pipeMaterialMp = pipeMaterialMp;
    }

    public String getMediumInPipe() {
        return mediumInPipe;
    }

    public void setMediumInPipe(String mediumInPipe) {
        this.mediumInPipe = mediumInPipe;
    }

    public float getMediumInPipeMp() {
        return mediumInPipeMp;
    }

    public void setMediumInPipeMp(float mediumInPipeMp) {
        this.mediumInPipeMp = mediumInPipeMp;
    }

    public String getErosionResistantCoating() {
        return erosionResistantCoating;
    }

    /**
     * Stores only the text; coatingMp and coatingRdc keep their values until set on their own.
     */
    public void setErosionResistantCoating(String erosionResistantCoating) {
        this.erosionResistantCoating = erosionResistantCoating;
    }

    /**
     * A bean loaded from storage reports 0 here until setCoatingThickness is called.
     */
    public float getCoatingThickness() {
        return coatingThickness;
    }

    public void setCoatingThickness(float coatingThickness) {
        this.coatingThickness = coatingThickness;
    }

    //防腐层厚度
    private float  coatingThickness;

    public float getCoatingMp() {
        return coatingMp;
    }

    public void setCoatingMp(float coatingMp) {
        this.coatingMp = coatingMp;
    }

    public float getCoatingRdc() {
        return coatingRdc;
    }

    public void setCoatingRdc(float coatingRdc) {
        this.coatingRdc = coatingRdc;
    }

    public float getPipeCapacitance() {
        return pipeCapacitance;
    }

    public void setPipeCapacitance(float pipeCapacitance) {
        this.pipeCapacitance = pipeCapacitance;
    }

    public float getPipeResistance() {
        return pipeResistance;
    }

    public void setPipeResistance(float pipeResistance) {
        this.pipeResistance = pipeResistance;
    }

}
