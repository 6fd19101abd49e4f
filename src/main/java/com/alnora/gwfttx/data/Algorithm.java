package com.alnora.gwfttx.data;

import android.graphics.Point;

/**
 * @ClassName: Algorithm
 * @Description: TODO(算法类)
 *
 */
public class Algorithm {
	/**
	 * 
	 * @Title: checkIsCross
	 * @Description: TODO(判断图片像素点是否被遮挡)
	 * @param @param p1 图片位置点1
	 * @param @param radius1 图片边长1
	 * @param @param p2 图片位置点2
	 * @param @param radius2 图片边长2
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean checkIsCross(Point p1, int radius1, Point p2, int radius2) {
		return checkIsCross(p1.x, p1.y, radius1, p2.x, p2.y, radius2);
	}

	/**
	 * 
	 * @Title: checkIsCross
	 * @Description: TODO(判断图片像素点是否被遮挡)
	 * @param @param x1 位置点1的起始像素坐标
	 * @param @param y1
	 * @param @param radius1 位置点1的图片边长
	 * @param @param x2 位置点2的起始像素坐标
	 * @param @param y2
	 * @param @param radius2 位置点2的图片边长
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean checkIsCross(int x1, int y1, int radius1, int x2, int y2, int radius2) {
		// Each image is treated as an axis-aligned square whose top-left is (x, y) and whose side
		// is radius.
		int left_up_x = x1;
		int left_up_y = y1;
		int left_down_x = x1;
		int left_down_y = y1 + radius1;
		int right_up_x = x1 + radius1;
		int right_up_y = y1;
		int right_down_x = x1 + radius1;
		int right_down_y = y1 + radius1;

		int point1_left_up_x = x2;
		int point1_left_up_y = y2;
		int point1_left_down_x = x2;
		int point1_left_down_y = y2 + radius2;
		int point1_right_up_x = x2 + radius2;
		int point1_right_up_y = y2;
		int point1_right_down_x = x2 + radius2;
		int point1_right_down_y = y2 + radius2;

		// Tests every horizontal edge of one square against every vertical edge of the other, both
		// ways round, giving eight edge-crossing checks.
		if (check(left_up_x, left_up_y, right_up_x, right_up_y, point1_left_up_x, point1_left_up_y, point1_left_down_x, point1_left_down_y)
				|| check(left_up_x, left_up_y, right_up_x, right_up_y, point1_right_up_x, point1_right_up_y, point1_right_down_x, point1_right_down_y)
				|| check(left_down_x, left_down_y, right_down_x, right_down_y, point1_left_up_x, point1_left_up_y, point1_left_down_x, point1_left_down_y)
				|| check(left_down_x, left_down_y, right_down_x, right_down_y, point1_right_up_x, point1_right_up_y, point1_right_down_x,
						point1_right_down_y)
				|| check(point1_left_up_x, point1_left_up_y, point1_right_up_x, point1_right_up_y, left_up_x, left_up_y, left_down_x, left_down_y)
				|| check(point1_left_up_x, point1_left_up_y, point1_right_up_x, point1_right_up_y, right_up_x, right_up_y, right_down_x,
						right_down_y)
				|| check(point1_left_down_x, point1_left_down_y, point1_right_down_x, point1_right_down_y, left_up_x, left_up_y, left_down_x,
						left_down_y)
				|| check(point1_left_down_x, point1_left_down_y, point1_right_down_x, point1_right_down_y, right_up_x, right_up_y, right_down_x,
						right_down_y))

			return true;
		// No edges cross when one square lies wholly inside the other.
		if ((x2 >= x1 && y2 >= y1 && x2 + radius2 <= x1 + radius1 && y2 + radius2 <= y1 + radius1)
				|| (x1 >= x2 && y1 >= y2 && x1 + radius1 <= x2 + radius2 && y1 + radius1 <= y2 + radius2))
			return true;
		return false;

	}

	/**
	 * 
	 * @Title: check
	 * @Description: TODO(判断水平线段与竖直线段是否相交)
	 * @param @param hStartX 水平线段起点x值
	 * @param @param hStartY 水平线段起点y值
	 * @param @param hEndX 水平线段终点x值
	 * @param @param hEndY 水平线段终点y值
	 * @param @param vStartX 竖直线段起点x值
	 * @param @param vStartY 竖直线段起点y值
	 * @param @param vEndX 竖直线段终点x值
	 * @param @param vEndY 竖直线段终点y值
	 * @param @return
	 * @return boolean
	 * @throws
	 */
	public static boolean check(int hStartX, int hStartY, int hEndX, int hEndY, int vStartX, int vStartY, int vEndX, int vEndY) {
		// Only hStartX, hEndX, hEndY, vStartX, vStartY and vEndY are read; the horizontal segment
		// must run left to right and the vertical one top to bottom, with bounds inclusive so
		// touching edges count as crossing.
		if (vStartX >= hStartX && vStartX <= hEndX && hEndY >= vStartY && hEndY <= vEndY) {
			return true;
		}
		return false;
	}
}
