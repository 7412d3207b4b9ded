/*
 * Starts a GreenMail SMTP sink on a free loopback port, points the ha.alert.email settings at it,
 * raises one HIGH alert and checks the single mail that arrives. setUp queues the three overrides
 * and applies them with one refresh, so the test sees the sink's host, port and recipient before
 * it raises anything.
 */
package com.dalnonex.common.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.ha.HAMonitor;
import com.dalnonex.common.settings.Settings;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Job S15: an HA alert raised through Alert is e-mailed by the listener that the health monitor
 * installs (EmailAlert), to the relay that the ha.alert.email settings name: GreenMail on loopback.
 */
public class AlertEmailTest
{
    private GreenMail m_sink;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 with dynamicPort lets the sink take a free port, which is why the port setting is
        // read back from the started server.
        m_sink = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
        m_sink.start();
        Settings.queueOverride("ha.alert.email.recipient", "ops@example.test");
        Settings.queueOverride("ha.alert.email.host", "127.0.0.1");
        Settings.queueOverride("ha.alert.email.port", Integer.toString(m_sink.getSmtp().getPort()));
        // Applies the queued overrides together, so it must follow all three queueOverride calls.
        Settings.refresh();
    }

    @After
    public void tearDown() throws Exception
    {
        m_sink.stop();
    }

    @Test
    public void anHaAlertIsMailed() throws Exception
    {
        assertNotNull(HAMonitor.instance);
        Alert.raise(new AlertType()
        {
            @Override
            public String name()
            {
                return "[HA Critical] results service at 127.0.0.1 is down";
            }

            @Override
            public Alert.AlertLevel level()
            {
                return Alert.AlertLevel.HIGH;
            }
        }, "connection refused");

        // Waits at most 10000 ms for one message and returns false if none came. The subject must
        // equal the alert name, and the body must hold the detail text passed to raise.
        assertTrue("no mail came", m_sink.waitForIncomingEmail(10000, 1));
        MimeMessage mail = m_sink.getReceivedMessages()[0];
        assertEquals("[ops@example.test]", Arrays.toString(mail.getAllRecipients()));
        assertEquals("[HA Critical] results service at 127.0.0.1 is down", mail.getSubject());
        assertTrue(GreenMailUtil.getBody(mail), GreenMailUtil.getBody(mail).contains("connection refused"));
    }
}
