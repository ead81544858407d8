/*
 * Logs in through the login screen against the local grades server and checks that the server
 * receives the device's registration with the student's ID and name, the push token and the device
 * name.
 */
package software.selvator.projectg;

import static org.junit.Assert.assertTrue;
import static software.selvator.projectg.Screens.*;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaredrummler.android.device.DeviceName;

import gradesserver.GradesServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @BeforeClass
    public static void server() throws Exception {
        // launch returns at once if the server process is still alive, so starting it once for the
        // class is enough.
        startServer();
    }

    @Test
    public void loginRegistersTheDeviceWithTheServer() throws Exception {
        // The server only appends to this file, so deleting it first makes the length check below
        // wait for this login's registration instead of passing on lines left from an earlier run.
        Files.deleteIfExists(GradesServer.REGISTRATIONS);
        login(ID, PASSWORD);
        // The registration is posted through the app's network code, so await keeps running the
        // main looper until the server process has written the file.
        await(() -> GradesServer.REGISTRATIONS.toFile().length() > 0);

        String registration = Files.readString(GradesServer.REGISTRATIONS);
        assertTrue(registration, registration.contains("StudentID=" + ID));
        assertTrue(registration, registration.contains("Name=" + NAME));
        // The stub's getInstance returns one shared instance whose token never changes, so the
        // token read here is the one the app sent.
        assertTrue(registration, registration.contains("regid=" + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(registration, registration.contains("Device=" + DeviceName.getDeviceName()));
    }
}
