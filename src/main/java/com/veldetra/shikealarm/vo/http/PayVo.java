/*
 * Class with no fields or methods; an instance carries no data.
 */
package com.veldetra.shikealarm.vo.http;

public class PayVo {

}
