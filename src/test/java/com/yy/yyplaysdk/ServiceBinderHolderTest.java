package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.yy.yyplaysdk.serversdk.protocol.LocalProto;
import com.yy.yyplaysdk.serversdk.protocol.LocalProtoBody;
import com.yy.yyplaysdk.serversdk.protocol.LocalRegisterReq;
import com.yy.yyplaysdk.serversdk.protocol.PLocalType;
import com.yy.yyplaysdk.serversdk.protocol.SPLocalRegister;
import com.yy.yyplaysdk.serversdk.service.LocalProtoAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceBinderHolderTest {
    public static class LoginHandler {
        final List<LocalProto> logins = new ArrayList<LocalProto>();

        @LocalProtoAnnotation(messageType = 2, subType = 1)
        public void login(LocalProto proto) {
            logins.add(proto);
        }
    }

    @Test
    public void protoReachesItsHandlerAndTheAnswerReachesTheRegisteredGame() {
        LoginHandler handler = new LoginHandler();
        ProtoRouter.register(handler);
        final List<LocalProto> answers = new ArrayList<LocalProto>();
        Messenger game = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(MessageSender.parseProto(msg));
            }
        });
        Messenger service = new Messenger(ServiceBinderHolder.getInstance(RuntimeEnvironment.getApplication()).getBinder());

        LocalProtoBody registerBody = new LocalProtoBody.Builder()
                .registerReq(new LocalRegisterReq.Builder().appId("game1").build())
                .build();
        Message register = MessageSender.toMessage(MessageSender.buildProto(PLocalType.PRegister.getValue(),
                SPLocalRegister.PRegisterReq.getValue(), registerBody));
        register.replyTo = game;
        assertEquals(0, MessageSender.sendMessage(service, register));
        MessageSender.sendProto(service, MessageSender.buildForApp(7, 1, 9L, "game1", null));
        MessageSender.sendProto(service, MessageSender.buildForApp(2, 3, 9L, "game1", null));
        MessageSender.sendProto(service, MessageSender.buildForApp(2, 1, 9L, "game1", null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handler.logins.size());
        assertEquals(9L, handler.logins.get(0).head.uid);

        MessageSender.send(ProtoEncoder.encode(handler.logins.get(0), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(2, answers.get(0).head.subType);
        assertEquals("game1", answers.get(0).head.appId);
    }
}
