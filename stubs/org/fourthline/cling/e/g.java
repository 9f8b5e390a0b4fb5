package org.fourthline.cling.e;

import org.fourthline.cling.c.d.l;

/**
 * Stand-in for the Cling UPnP stack (org.fourthline.cling), which no registry serves: the listener of the
 * device registry (RegistryListener): a() after shutdown, a(r) before shutdown, a(r, d) discovery
 * started, a(r, d, e) discovery failed, b/c/d(r, d) a network device added/updated/removed,
 * a/b(r, local) a local device added/removed.
 */
public interface g {
    void a();

    void a(c_2 registry);

    void a(c_2 registry, l device);

    void a(c_2 registry, l device, Exception ex);

    void b(c_2 registry, l device);

    void c(c_2 registry, l device);

    void d(c_2 registry, l device);

    void a(c_2 registry, org.fourthline.cling.c.d.g device);

    void b(c_2 registry, org.fourthline.cling.c.d.g device);
}
