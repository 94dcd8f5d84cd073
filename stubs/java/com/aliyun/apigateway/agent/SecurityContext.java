// Stand-in for the Aliyun API gateway agent (com.aliyun.apigateway.agent), which no registry
// serves: the type only.
package com.aliyun.apigateway.agent;

public class SecurityContext {
}
