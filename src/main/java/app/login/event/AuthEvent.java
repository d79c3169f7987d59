package app.login.event;

/*
认证结束事件，通过 EventBus 发送，收到后关闭闪验授权页*/
public class AuthEvent {

}
