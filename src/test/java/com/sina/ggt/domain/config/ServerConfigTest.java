/*
 * Checks ServerConfig's address tables per environment. getDomain maps an environment name to a
 * table, and null or the plain string "uat" give the production table itself. The UAT table shares
 * the quote address with production but has its own user info address. A registered provider adds
 * its production map to both the production and UAT tables and its test map to the test table.
 * getGateway(true) gives the test gateway.
 */
package com.sina.ggt.domain.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortevio.domain.ServDomainType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The server address table per environment.
 */
public class ServerConfigTest {

    @Test
    public void environmentNamePicksItsTable() {
        Map<ServDomainType, String> production = ServerConfig.getDomain(EnvConfig.PRODUCTION);

        // assertSame checks that the same map instance comes back, not just a map with equal
        // entries.
        assertSame(production, ServerConfig.getDomain(null));
        assertSame(production, ServerConfig.getDomain("uat"));
        assertTrue(ServerConfig.getDomain(EnvConfig.TEST).get(ServerType.QUOTE).contains("test-gateway"));
        // APP_UPDATE has an address only in the test table.
        assertNull(production.get(ServerType.APP_UPDATE));
        assertTrue(ServerConfig.getDomain(EnvConfig.TEST).containsKey(ServerType.APP_UPDATE));
    }

    @Test
    public void uatIsProductionWithItsOwnUserService() {
        Map<ServDomainType, String> production = ServerConfig.getDomain(EnvConfig.PRODUCTION);
        Map<ServDomainType, String> uat = ServerConfig.getDomain(EnvConfig.UAT);

        // UAT and production return the same quote address but different user info addresses, and
        // UAT's user info address contains "uat".
        assertEquals(production.get(ServerType.QUOTE), uat.get(ServerType.QUOTE));
        assertNotEquals(production.get(ServerType.GGT_USER_INFO), uat.get(ServerType.GGT_USER_INFO));
        assertTrue(uat.get(ServerType.GGT_USER_INFO).contains("uat"));
    }

    @Test
    public void registeredProviderFeedsProductionAndUatFromOneMap() {
        final BaseServDomainType key = new BaseServDomainType("extra", null);
        // The provider's production map shows up in both the production and UAT tables, while its
        // test map goes only to the test table.
        ServerConfig.register(new ServConfigProvider() {
            @Override
            public Map<ServDomainType, String> getProConfig() {
                Map<ServDomainType, String> map = new HashMap<>();
                map.put(key, "https://pro.example/");
                return map;
            }

            @Override
            public Map<ServDomainType, String> getTestConfig() {
                Map<ServDomainType, String> map = new HashMap<>();
                map.put(key, "https://test.example/");
                return map;
            }
        });

        assertEquals("https://pro.example/", ServerConfig.getDomain(EnvConfig.PRODUCTION).get(key));
        assertEquals("https://pro.example/", ServerConfig.getDomain(EnvConfig.UAT).get(key));
        assertEquals("https://test.example/", ServerConfig.getDomain(EnvConfig.TEST).get(key));
    }

    @Test
    public void testGatewayOnlyWhenAsked() {
        // Only true selects the test gateway; false returns the same address as the call with no
        // argument.
        assertEquals("http://test-gateway.example/", ServerConfig.getGateway(true));
        assertEquals(ServerConfig.getGateway(), ServerConfig.getGateway(false));
    }
}
