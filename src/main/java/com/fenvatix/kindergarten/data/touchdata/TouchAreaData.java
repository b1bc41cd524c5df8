/*
 * Describes a touch region by four corner PointData objects plus a description string. The
 * constructor stores references to the given points without copying them.
 */
package com.fenvatix.kindergarten.data.touchdata;

public class TouchAreaData {
	public PointData topLeft;
	public PointData topRight;
	public PointData bottomLeft;
	public PointData bottomRight;
	public String description;
	public TouchAreaData(PointData _topLeft,PointData _topRight,PointData _bottomLeft,PointData _bottomRight,String des){
		 topLeft=_topLeft;
		 topRight=_topRight;
		 bottomLeft=_bottomLeft;
		 bottomRight=_bottomRight;
		 this.description=des;
	}
	
}
