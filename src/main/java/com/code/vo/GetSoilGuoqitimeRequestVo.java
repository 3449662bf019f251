/*
 * Holds one int, rightType, as the body of its request.
 */
package com.code.vo;

public class GetSoilGuoqitimeRequestVo  {
	private int rightType;
	public int getRightType() {
		return rightType;
	}
	public void setRightType(int rightType) {
		this.rightType = rightType;
	}
}
