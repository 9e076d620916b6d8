/*
 * One grid cell: image and title resource ids, plus a caller-chosen pos value that the adapter
 * passes back on click.
 */
package com.lorraren.pcmlib.view;

/**
 * @Description 九宫格数据类
 **/
public class View9DataModel<T> {
    private int imageRsd;
    private int titleRsd;
    private T pos;
    public View9DataModel(T pos,int imageRsd,int titleRsd){
        this.pos=pos;
        this.imageRsd=imageRsd;
        this.titleRsd=titleRsd;
    }

    public int getImageRsd() {
        return imageRsd;
    }

    public int getTitleRsd() {
        return titleRsd;
    }

    public T getPos() {
        return pos;
    }
}
