package com.nortevio.quotation.list.model

/**
 * 本地占位
 */
class Placeholder
