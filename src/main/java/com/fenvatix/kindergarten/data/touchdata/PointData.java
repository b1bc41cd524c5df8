/*
 * A mutable integer x/y coordinate pair used for TouchAreaData corners.
 */
package com.fenvatix.kindergarten.data.touchdata;

public class PointData {
	public int x;
	public int y;
	public PointData(int x,int y){
		this.x=x;
		this.y=y;
	}
}
