package com.sina.ggt.httpprovider;

/**
 * 首席/专家 (getChief / getHomeExperts)。
 */
public class Expert {
}
