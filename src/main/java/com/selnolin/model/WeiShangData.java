package com.selnolin.model;

public class WeiShangData {

}
