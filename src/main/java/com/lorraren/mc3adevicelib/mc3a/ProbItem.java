/*
 * Plain holder for a probe's label and its j7, y5 and z6 arrays. Setters keep the passed array
 * itself, not a copy, so later changes to that array show through the getters.
 */
package com.lorraren.mc3adevicelib.mc3a;

import java.util.Arrays;

public class ProbItem {
    private String prob_str;// 探头类型
    private int j7[];
    private int y5[];
    private int z6[];

    public int[] getZ6() {
        return z6;
    }

    public void setZ6(int[] z6) {
        this.z6 = z6;
    }

    public String getProb_str() {
        return prob_str;
    }

    public void setProb_str(String prob_str) {
        this.prob_str = prob_str;
    }

    public int[] getJ7() {
        return j7;
    }

    public void setJ7(int[] j7) {
        this.j7 = j7;
    }

    public int[] getY5() {
        return y5;
    }

    public void setY5(int[] y5) {
        this.y5 = y5;
    }

    /**
     * Null arrays print as "null" through Arrays.toString.
     */
    @Override
    public String toString() {
        return "ProbItem{" +
                "prob_str='" + prob_str + '\'' +
                ", j7=" + Arrays.toString(j7) +
                ", y5=" + Arrays.toString(y5) +
                ", z6=" + Arrays.toString(z6) +
                '}';
    }
}
