package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.MD5;

import org.junit.Test;

import standin.Home;

public class UserApiTest extends StandInTestBase {

    /** Key exchange, login and the tables of the hub and of the Wi-Fi devices in the DB; logout. */
    @Test
    public void loginLoadsTheHomeAndLogoutEndsIt() {
        login();
        assertEquals("a key from the server and one from the hub", 2, standIn.count(0));
        assertEquals(2, LocalDataApi.getAllRooms(HUB).size());
        assertNotNull(LocalDataApi.getDeviceById("dev-lux"));
        boolean socketLoaded = false;
        // Wi-Fi devices are read by user id rather than by hub, so the socket is looked for among
        // USER_ID's devices.
        for (Device device : LocalDataApi.getWifiDevicesByUserId(USER_ID)) {
            socketLoaded |= SOCKET.equals(device.getDeviceId());
        }
        assertTrue(socketLoaded);

        Result logout = new Result();
        UserApi.logout(USER, null, 0, logout);
        assertEquals(0, logout.status());
        // Logout sends command 56 exactly once.
        assertEquals(1, standIn.count(56));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Result result = new Result();
        UserApi.login(USER, null, "654321", result);
        assertEquals(12, result.status());
        // After the refusal the app sends no command 4.
        assertEquals(0, standIn.count(4));
    }

    /** Codes, registration, nickname, password change and reset, binding a phone. */
    @Test
    public void accountCalls() {
        String phone = "13900000009";
        Result sms = new Result();
        UserApi.getSmsCode(phone, 0, sms);
        assertEquals(0, sms.status());
        Result registered = new Result();
        UserApi.checkSmsCode(phone, standIn.home.code(phone), "abc123", registered);
        String userId = registered.data();
        assertEquals(Home.str(standIn.home.account(phone), "userId"), userId);

        Result wrongCode = new Result();
        // Picks a code that cannot be the real one: 1111 if the real code is 0000, otherwise 0000.
        UserApi.checkSmsCode(phone, "0000".equals(standIn.home.code(phone)) ? "1111" : "0000", "abc123", wrongCode);
        assertEquals(11, wrongCode.status());

        login();
        Result nickname = new Result();
        UserApi.modifyNickname("Dad", nickname);
        assertEquals(0, nickname.status());
        assertEquals("Dad", Home.str(standIn.home.account(USER), "nickname"));

        Result password = new Result();
        UserApi.modifyPassword(PASSWORD, "new-pass", password);
        assertEquals(0, password.status());
        // The stored password is an MD5 hash; the comparison ignores case, so upper-case and
        // lower-case hex both match.
        assertTrue(MD5.encryptMD5("new-pass").equalsIgnoreCase(Home.str(standIn.home.account(USER), "password")));

        Result emailCode = new Result();
        UserApi.getEmailCode(USER, 1, emailCode);
        assertEquals(0, emailCode.status());
        Result checked = new Result();
        UserApi.checkEmailCode(standIn.home.code(USER), USER, checked);
        assertEquals(0, checked.status());
        Result reset = new Result();
        // Resetting puts the stored hash back to that of PASSWORD, as checked below.
        UserApi.resetPassword(PASSWORD, reset);
        assertEquals(0, reset.status());
        assertTrue(MD5.encryptMD5(PASSWORD).equalsIgnoreCase(Home.str(standIn.home.account(USER), "password")));

        Result bind = new Result();
        UserApi.userBind(0, "13700000007", null, bind);
        assertEquals(0, bind.status());
        // After binding, looking the account up by the new phone number returns the same account
        // as looking it up by the email.
        assertEquals(standIn.home.account(USER), standIn.home.account("13700000007"));
    }

    /** Invite a family member, the answer binds them to the hub, deleting removes the bind. */
    @Test
    public void familyCalls() {
        login();
        Result invite = new Result();
        UserApi.inviteFamilyMember("guest@home.local", 0, HUB, invite);
        assertEquals(0, invite.status());
        Result unknown = new Result();
        UserApi.inviteFamilyMember("nobody@home.local", 0, HUB, unknown);
        // An invitee with no account gets status 31.
        assertEquals(31, unknown.status());

        Result answer = new Result();
        // Accepting the latest invite with answer 0 adds a gateway bind for user0002.
        UserApi.responseFamilyMember(standIn.home.lastInviteId(), 0, answer);
        assertEquals(0, answer.status());
        assertFalse(standIn.home.live("userGatewayBind", "userId", "user0002").isEmpty());

        Result delete = new Result();
        UserApi.deleteFamilyMember(USER, 0, "user0002", HUB, delete);
        assertEquals(0, delete.status());
        assertTrue(standIn.home.live("userGatewayBind", "userId", "user0002").isEmpty());
    }
}
