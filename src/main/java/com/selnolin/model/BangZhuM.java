package com.selnolin.model;

/**
 * Reply of User.helpInfo: HTML content, in the shape of the agreement's reply.
 */
public class BangZhuM extends XieYiM {
}
