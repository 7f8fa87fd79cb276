/*
 * Empty payload type for responses whose data carries nothing used, such as checkToken.
 */
package com.obsalio.bean;

public class DefaultBean {
}
