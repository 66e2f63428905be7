// Stand-in for a third-party ad SDK's error type, kept under its obfuscated name (no registry
// here serves the SDK). The project calls none of its members.
package com.bykv.vk.openvk.IlO.IlO.IlO.EO;

public class b_2 {
}
