package com.mireto.feiyunlu.tv.presentation.model.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mireto.feiyunlu.tv.TestBackend;
import com.mireto.feiyunlu.tv.module.network.Page;
import com.mireto.feiyunlu.tv.module.network.Paths;
import com.mireto.feiyunlu.tv.presentation.model.business.flash.HostBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.regist.PersonCenterBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.regist.RegistBiz;
import com.mireto.feiyunlu.tv.presentation.model.business.systemmessage.SystemMessageBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.HostDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.OnlinePicUrlDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.SystemMessageDto;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.IAccountPresenterCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.IDataCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The network layer and the Biz classes, as the program calls them, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBizTest {

    private static Backend server;
    private Context context;

    /** Records what a Biz hands its presenter-side callback. */
    static class Recorder implements BaseCallbackPresenter, IAccountPresenterCallBack, IDataCallBack {
        Object result;
        Integer error;
        Integer stats;
        boolean done;

        public boolean callbackResult(Object obj) {
            result = obj;
            done = true;
            return false;
        }

        public void onErrer(int errCode, String failDesc) {
            error = errCode;
            done = true;
        }

        public void callBackStats(int status) {
            stats = status;
        }

        public boolean callbackResult(Object obj, Page page) {
            return callbackResult(obj);
        }

        public void callBackError(int errorCode, String errorMsg) {
            onErrer(errorCode, errorMsg);
        }
    }

    @BeforeClass
    public static void startServer() {
        server = TestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Paths.DYANMIC_URL = server.hostConfigUrl();
        Paths.NEWBASEPATH = server.baseUrl();
    }

    private Recorder loadHost() {
        final Recorder recorder = new Recorder();
        HostBiz biz = new HostBiz(context);
        biz.setOnBizCalLBack(recorder);
        biz.startLoadUrl();
        TestBackend.await(() -> recorder.done);
        return recorder;
    }

    @Test
    public void hostConfigIsLoaded() {
        Recorder recorder = loadHost();
        HostDto dto = (HostDto) recorder.result;
        assertEquals(server.baseUrl(), dto.getHost().getNewapi());
        assertEquals("http://127.0.0.1:" + server.getChatPort(), dto.getHost().getDanmu());
    }

    @Test
    public void hostConfigErrors() throws Exception {
        Backend refusing = new Backend();
        refusing.start(0);
        try {
            refusing.setHostConfigCode(500);
            Paths.DYANMIC_URL = refusing.hostConfigUrl();
            assertEquals(Integer.valueOf(500), loadHost().error);
        } finally {
            refusing.stop();
        }
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Paths.DYANMIC_URL = "http://127.0.0.1:" + closedPort + "/api/host/config";
        assertEquals(Integer.valueOf(-900008), loadHost().error);
    }

    @Test
    public void getCarriesParamsAndTheUsersCredentials() {
        Backend.Account account = server.addUser("13800000001", "secret1", "before");
        User user = new User();
        user.setUser_id(account.user_id);
        user.setUser_verify(account.user_verify);
        AccountManager.getInstance(context).updateUser(user);

        final Recorder ok = new Recorder();
        new PersonCenterBiz().resetIntro("after", "", "", "", ok);
        TestBackend.await(() -> ok.done);
        assertEquals(Integer.valueOf(200), ok.stats);
        assertEquals("after", server.findUser("13800000001").nick);

        user.setUser_verify("wrong");
        AccountManager.getInstance(context).updateUser(user);
        final Recorder refused = new Recorder();
        new PersonCenterBiz().resetIntro("again", "", "", "", refused);
        TestBackend.await(() -> refused.done);
        assertEquals(Integer.valueOf(102), refused.error);
        assertEquals("after", server.findUser("13800000001").nick);
    }

    @Test
    public void pictureUploadIsServedBack() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        byte[] bytes = new byte[40000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        final Object[] got = new Object[1];
        new RegistBiz().submitPicture("avatar", file, new IAccountBizCallBack() {
            public void dataResult(Object obj) {
                got[0] = obj;
            }

            public void errerResult(int code, String msg) {
                got[0] = code;
            }

            public void callBackStats(int status) {
            }
        });
        TestBackend.await(() -> got[0] != null);
        OnlinePicUrlDto dto = (OnlinePicUrlDto) got[0];
        assertTrue(dto.getFile().length() > 0);
        try (InputStream in = new URL(dto.getUrl()).openStream()) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                read.write(buffer, 0, n);
            }
            assertArrayEquals(bytes, read.toByteArray());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void systemMessagesArePaged() {
        Backend.Account account = server.addUser("13800000002", "secret2", "reader");
        for (int i = 0; i < 25; i++) {
            server.addSystemMessage("message " + i);
        }
        User user = new User();
        user.setUser_id(account.user_id);
        user.setUser_verify(account.user_verify);
        AccountManager.getInstance(context).updateUser(user);

        SystemMessageBiz biz = new SystemMessageBiz(account.user_id, account.user_verify);
        final Recorder first = new Recorder();
        biz.setCallBack(first);
        biz.firstLoad();
        TestBackend.await(() -> first.done);
        List<SystemMessageDto> page1 = (List<SystemMessageDto>) first.result;
        assertEquals(20, page1.size());

        final Recorder second = new Recorder();
        biz.setCallBack(second);
        biz.nextLoad();
        TestBackend.await(() -> second.done);
        List<SystemMessageDto> page2 = (List<SystemMessageDto>) second.result;
        assertTrue(page2.size() > 0 && page2.size() <= 20);
        List<String> contents = new ArrayList<>();
        for (SystemMessageDto dto : page1) {
            contents.add(dto.getContent());
        }
        for (SystemMessageDto dto : page2) {
            assertTrue(!contents.contains(dto.getContent()));
        }
        assertNull(first.error);
    }
}
