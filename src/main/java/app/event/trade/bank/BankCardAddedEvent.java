package app.event.trade.bank;

/**
 * A bank card was added to the trade account; posted sticky.
 */
public class BankCardAddedEvent {
}
