/*
 * Checks that DomainUtil's environment switch changes which server and page addresses it returns,
 * comparing them with ServerConfig and PageFactory looked up directly for the same environment.
 * init runs before any environment is set. The environment is static state shared by every test,
 * so tearDown puts it back to PRODUCTION.
 */
package com.nortevio.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.sina.ggt.domain.config.PageFactory;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.domain.config.ServerConfig;
import com.sina.ggt.domain.config.ServerFactory;
import com.sina.ggt.domain.config.ServerType;

import org.junit.After;
import org.junit.Test;

public class DomainUtilTest {

    @After
    public void tearDown() {
        DomainUtil.setEnvironment("PRODUCTION");
    }

    @Test
    public void addressesFollowTheEnvironmentThatIsSet() {
        DomainUtil.init(null, new PageFactory(), new ServerFactory());

        DomainUtil.setEnvironment("PRODUCTION");
        String production = DomainUtil.getServerUrl(ServerType.MQTT);
        assertNotNull(production);
        assertEquals(ServerConfig.getDomain("PRODUCTION").get(ServerType.MQTT), production);
        assertEquals(new PageFactory().getDomain(null, "PRODUCTION").get(PageType.OPEN_ACCOUNT), DomainUtil.getPageDomain(PageType.OPEN_ACCOUNT));

        DomainUtil.setEnvironment("TEST");
        assertEquals("TEST", DomainUtil.environment);
        assertEquals(ServerConfig.getDomain("TEST").get(ServerType.MQTT), DomainUtil.getDomain(ServerType.MQTT));
        // Holds only while the PRODUCTION and TEST configurations give different MQTT addresses.
        assertNotEquals(production, DomainUtil.getDomain(ServerType.MQTT));
    }
}
