package com.nortevio.quotation.list.gm.function.event

/**
 * Posted on the EventBus to ask an open up/down list to reload; carries no data.
 */
class TitleRefreshEvent
