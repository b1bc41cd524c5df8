/*
 * Supplies hard-coded touch maps for images. Each getData variant sets the image width and height
 * and a list of rectangular TouchAreaData regions whose corners share that pixel space, each
 * region tagged with a description string.
 */
package com.fenvatix.kindergarten.data.touchdata;

import java.util.ArrayList;

public class TouchImageData {
	public int width;
	public int height;
	public ArrayList<TouchAreaData> list;
	
	/**
	 * Uses a 410 by 581 space with two regions. The first spans x 330–390 and y 0–180, a 60 by 180
	 * block; the second spans x 115–172 and y 240–575.
	 */
	public static TouchImageData getData(){
		TouchImageData data = new TouchImageData();
		data.width=410;
		data.height=581;
		data.list=new ArrayList<TouchAreaData>();
		TouchAreaData area =new TouchAreaData(new PointData(330,0), new PointData(390,0) , new PointData(330,180), new PointData(390,180), "yonghedoujiang");
		data.list.add(area);
		area =new TouchAreaData(new PointData(115,240), new PointData(172,240) , new PointData(115,575), new PointData(172,575), "yinyiweiliushangqushui");
		data.list.add(area);
		
		return data;
	}
	
	/**
	 * Uses a 618 by 541 space with five regions. The first spans x 358–533 and y 40–85. The other
	 * four share x 346–526 and stack as 47-pixel bands, each starting where the previous one ends:
	 * 115–162, 162–209, 209–256, 256–303.
	 */
	public static TouchImageData getData2(){
		TouchImageData data = new TouchImageData();
		data.width=618;
		data.height=541;
		data.list=new ArrayList<TouchAreaData>();
			//饮湖上初晴后雨
			TouchAreaData area =new TouchAreaData(new PointData(358,40), new PointData(533,40) , new PointData(358,85), new PointData(533,85), "yinhushangchuqinghouyu");
			data.list.add(area);
			//水光潋滟晴方好
			area =new TouchAreaData(new PointData(346,115), new PointData(526,115) , new PointData(346,162), new PointData(526,162), "shuiguanglianyanqingfanghao");
			data.list.add(area);
			//山色空濛雨亦奇
			area =new TouchAreaData(new PointData(346,162), new PointData(526,162) , new PointData(346,209), new PointData(526,209), "shansekongmengyuyiqi");
			data.list.add(area);
			//欲把西湖比西子
			area =new TouchAreaData(new PointData(346,209), new PointData(526,209) , new PointData(346,256), new PointData(526,256), "yubaxihubixizi");
			data.list.add(area);
			//浓妆淡抹总相宜
			area =new TouchAreaData(new PointData(346,256), new PointData(526,256) , new PointData(346,303), new PointData(526,303), "nongzhuangdanmozongxiangyi");
			data.list.add(area);
		
		
		return data;
	}
}
