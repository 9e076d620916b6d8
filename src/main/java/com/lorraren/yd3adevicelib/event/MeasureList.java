/*
 * Collects MultiMeasure results in insertion order for passing as one event object; duplicates are
 * kept.
 */
package com.lorraren.yd3adevicelib.event;

import com.lorraren.yd3adevicelib.yd3a.MultiMeasure;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class MeasureList {
    @Getter private List<MultiMeasure> list=new ArrayList<>();
    public MeasureList(){}

    public void addItem(MultiMeasure measure){
        list.add(measure);
    }
}
