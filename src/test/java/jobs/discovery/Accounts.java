package jobs.discovery;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.Moment;
import app.model.UserProfile;
import app.util.ApiClient;
import host.Phone;
import stubserver.StubServers;

/** Users made as the app's own registration makes them; the last one made or logged in is the app's user. */
final class Accounts {
    private static int seq = (int) (System.nanoTime() % 100000);
    static final String PW = AppCompatDelegateImpl.Helpers.md5("secret1");

    static long register(String name, UserProfile.Gender sex, UserProfile.FigureType figure) throws Exception {
        Phone.context();
        UserProfile u = new UserProfile();
        u.name = name;
        u.sex = sex;
        u.figureStatus = figure;
        u.birthday = "1995-05-05";
        u.tall = 170;
        u.countryCode = 86;
        u.phoneNumber = "+86139" + String.format("%08d", seq++);
        u.password = PW;
        ApiClient.getInstance().registerUser(u, null);
        return StubServers.backend().userIdByPhone(u.phoneNumber);
    }

    static long register(String name, UserProfile.Gender sex) throws Exception { return register(name, sex, null); }

    /** Logs in again as the given user, as LoginActivity does. */
    static void login(long id) throws Exception {
        String phone = StubServers.backend().user(id).get("phoneNumber").getAsString();
        ApiClient.getInstance().login(phone, 86, "", PW, -1, -1, "", true);
    }

    /** Four women and then me, a man (logged in). Returns my id. */
    static long meWithFourWomen() throws Exception {
        for (String n : new String[]{"Amy", "Bea", "Cat", "Dot"}) register(n, UserProfile.Gender.FEMALE);
        return register("Me", UserProfile.Gender.MALE);
    }

    /** The logged-in user publishes a moment of the type (TEXT or AUDIO). */
    static void publish(Moment.MomentType type, String text) throws Exception {
        Moment m = new Moment();
        m.momentType = type;
        m.body = m.new MomentBody();
        m.body.text = text;
        m.body.audio = m.new AudioBody();
        m.body.audio.voiceUrl = "http://res.example/voice/" + text + ".amr";
        m.body.audio.duration = 5;
        ApiClient.getInstance().publishMoment(m);
    }
}
