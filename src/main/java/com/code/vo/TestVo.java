/*
 * Declares no fields or methods; it only names an empty type.
 */
package com.code.vo;

public class TestVo {
}
