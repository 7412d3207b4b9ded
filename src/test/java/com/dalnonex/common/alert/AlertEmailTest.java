package com.dalnonex.common.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.ha.HAMonitor;
import com.dalnonex.common.settings.Settings;
import com.dalnonex.stubs.smtp.SmtpSink;

/**
 * Job S15: an HA alert raised through Alert is e-mailed by the listener that the health monitor
 * installs (EmailAlert), to the relay that the ha.alert.email settings name: the SMTP sink.
 */
public class AlertEmailTest
{
    private SmtpSink m_sink;

    @Before
    public void setUp() throws Exception
    {
        m_sink = new SmtpSink();
        Settings.queueOverride("ha.alert.email.recipient", "ops@example.test");
        Settings.queueOverride("ha.alert.email.host", "127.0.0.1");
        Settings.queueOverride("ha.alert.email.port", Integer.toString(m_sink.getPort()));
        Settings.refresh();
    }

    @After
    public void tearDown() throws Exception
    {
        m_sink.close();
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

        SmtpSink.Mail mail = m_sink.nextMail(10000);
        assertNotNull("no mail came", mail);
        assertEquals(Collections.singletonList("ops@example.test"), mail.recipients);
        assertTrue(mail.data, mail.data.contains("Subject: [HA Critical] results service at 127.0.0.1 is down"));
        assertTrue(mail.data, mail.data.contains("connection refused"));
    }
}
