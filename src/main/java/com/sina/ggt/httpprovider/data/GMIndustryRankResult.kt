/*
 * Wraps the GMIndustryRankItem rows that Gson fills from the JSON key list.
 */
package com.sina.ggt.httpprovider.data

data class GMIndustryRankResult(val list: List<GMIndustryRankItem>)
