package com.mt.trade.base.data.entity.ayers

/**
 * One entry of the cash list of an Ayers portfolio. No caller reads its fields, so it declares
 * none.
 */
class Cash
